/*
 * Fetches the inventory text for one user and hands it to a LoadSuccessListener on the UI thread.
 * loadData sends a GET with userId and cdn headers through BaseLoadController. The reply is either
 * the payload itself or, when ParseCdnUtil.isCdn says so, a list of URLs that are all requested at
 * once, and only the first successful body is delivered. The listener is read when each result
 * arrives, so it must be set before results come back.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import android.content.Context;
import android.text.TextUtils;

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

public class InventoryController extends BaseLoadController {
    private static final String reportTag = DotResumeController.class.getSimpleName();
    /**
     * Read on the UI thread when each result is delivered; while it is null, results are dropped.
     */
    private LoadSuccessListener<String> loadSuccessListener;
    private String userId;

    /**
     * Only userId is kept; loadData sends it as the userId header.
     */
    public InventoryController(Context context, String userId) {
        this.userId = userId;
    }


    public void setLoadSuccessListener(LoadSuccessListener<String> loadSuccessListener) {
        this.loadSuccessListener = loadSuccessListener;
    }


    /**
     * Starts one GET per URL, all at the same time, and every handler shares the delivered flag.
     * For example, with three URLs where the second and third succeed, whichever success runs
     * first on the UI thread is delivered and the other is ignored. An empty list sends nothing
     * and delivers nothing. These requests set no retry count.
     */
    private void loadDataFromCdn(List<String> cdns) {
        final AtomicBoolean delivered = new AtomicBoolean();
        int size = cdns.size();
        for (int i = 0; i < size; i++) {
            Request request = HttpRequest.get(cdns.get(i));
            request.needReport(LiveOsManager.sLivePlatform.getReport());
            loadData(request, new IRequestHandler.RequestHandlerAdapter() {
                @Override
                public void requestFinish(Request request, IResponse response) {
                    if (response.isSuccess()) {
                        final String responseStr = response.getString();
                        NorvarexUIUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // The listener is checked before compareAndSet, so a success that
                                // arrives while no listener is set leaves the flag unclaimed, and
                                // a later success can still be delivered.
                                if (loadSuccessListener != null && delivered.compareAndSet(false, true)) {
                                    loadSuccessListener.loadSuccess(responseStr);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    private void loadDataFromCdn(final String response) {
        // A body that is not a CDN listing is treated as the final payload and posted straight to
        // the UI thread.
        if (ParseCdnUtil.isCdn(response)) {
            List<String> cdns = ParseCdnUtil.jsonCdn(response);
            loadDataFromCdn(cdns);
        } else {
            NorvarexUIUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // An empty body is not passed to the listener.
                    if (loadSuccessListener != null && !TextUtils.isEmpty(response)) {
                        loadSuccessListener.loadSuccess(response);
                    }
                }
            });
        }
    }


    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        Map<String, String> header = new HashMap<String, String>();
        header.put("userId", userId);
        header.put("cdn","1");
        Request request = HttpRequest.get("http://liveapi.example/api/v1/inventory", header);
        // Up to three retries apply only to this index request, not to the CDN fetches it may lead
        // to.
        request.setRetryCount(3);
        request.needReport(LiveOsManager.sLivePlatform.getReport());
        loadData(request, new IRequestHandler.RequestHandlerAdapter() {
            @Override
            public void requestFinish(Request request, IResponse response) {
                // A failed response gives no callback and no error report.
                if (response.isSuccess()) {
                    final String json = response.getString();
                    loadDataFromCdn(json);
                }
            }
        });

    }

}
