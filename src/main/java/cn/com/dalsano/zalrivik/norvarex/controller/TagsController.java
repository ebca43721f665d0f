/*
 * Fetches a user's tag data over HTTP and passes it to a listener on the UI thread. loadData sends
 * a GET carrying the user id and a cdn flag, retried up to three times. If ParseCdnUtil recognises
 * the body as a CDN pointer, the body is expanded into a list of URLs that are all requested at
 * once; otherwise the body goes to the listener directly. Failed responses are dropped silently,
 * and exceptions are reported at warning level.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseCdnUtil;
import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.IResponse;
import cn.com.norvarex.common.http.base.Request;
import cn.com.norvarex.common.interf.LoadSuccessListener;
import cn.com.norvarex.common.report.Report;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TagsController extends BaseLoadController {
    private static String reportTag = TagsController.class.getSimpleName();
    private String userId;
    private LoadSuccessListener<String> loadTagSuccessListener;

    /**
     * The userId is stored as given and sent as a query parameter on every loadData call.
     */
    public TagsController(String userId) {
        this.userId = userId;
    }

    public void setLoadTagSuccessListener(LoadSuccessListener<String> loadTagSuccessListener) {
        this.loadTagSuccessListener = loadTagSuccessListener;
    }

    @Override
    public void loadData() {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("userId", userId);
        stringMap.put("cdn", "1");
        Request request = HttpRequest.get("http://liveapi.example/api/v1/tags", stringMap);
        request.needReport(LiveOsManager.sLivePlatform.getReport());
        request.setRetryCount(3);
        loadData(request, new IRequestHandler.RequestHandlerAdapter() {
            @Override
            public void requestFinish(Request loadedRequest, IResponse response) {
                // An unsuccessful response returns without reporting or calling the listener, so
                // the listener is never told about the failure.
                if (!response.isSuccess()) return;
                try {
                    final String json = response.getString();
                    // The CDN check and any follow-up requests start from the UI thread, so the
                    // listener is always called there.
                    NorvarexUIUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            loadDataFromCdn(json);
                        }
                    });

                } catch (Exception e) {
                    LiveOsManager.sLivePlatform.getReport().report(Report.ReportLevel.w, reportTag, e.getMessage());
                }
            }
        });
    }

    private void loadDataFromCdn(String json) {
        // A body that is not a CDN pointer is the tag data itself and is delivered unchanged.
        if (ParseCdnUtil.isCdn(json)) {
            List<String> cdnJson = ParseCdnUtil.jsonCdn(json);
            loadDataFromCdn(cdnJson);
        } else {
            if (loadTagSuccessListener != null) {
                loadTagSuccessListener.loadSuccess(json);
            }
        }
    }

    private void loadDataFromCdn(List<String> cdns) {
        // One flag is shared by every request in this batch, so the listener receives at most one
        // result.
        final AtomicBoolean delivered = new AtomicBoolean();
        // All requests start without waiting for each other, and an empty list delivers nothing.
        for (int i = 0, size = cdns.size(); i < size; i++) {
            Request request = HttpRequest.get(cdns.get(i));
            request.setRetryCount(3);
            loadData(request, new IRequestHandler.RequestHandlerAdapter() {
                @Override
                public void requestFinish(Request loadedRequest, IResponse response) {
                    try {
                        if (!response.isSuccess()) return;
                        final String responseStr = response.getString();
                        NorvarexUIUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // The compareAndSet runs on the UI thread when the task executes.
                                // The first queued task wins, not necessarily the first request to
                                // finish, and later results are discarded.
                                if (loadTagSuccessListener != null && delivered.compareAndSet(false, true)) {
                                    loadTagSuccessListener.loadSuccess(responseStr);
                                }
                            }
                        });

                    } catch (Exception e) {
                        LiveOsManager.sLivePlatform.getReport().report(Report.ReportLevel.w, reportTag, e.getMessage());
                    }

                }
            });
        }
    }
}
