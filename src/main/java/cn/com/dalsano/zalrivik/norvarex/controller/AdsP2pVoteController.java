/*
 * Sends a GET request to the p2p ad tags endpoint but uses only the response headers. On a
 * successful response, PreferenceDateUtil.saveDiffTime stores a time difference taken from those
 * headers, unless a nonzero difference is already stored. The response body is never read.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceDateUtil;
import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.IResponse;
import cn.com.norvarex.common.http.base.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取网络时间
 */
public class AdsP2pVoteController extends BaseLoadController {
    private static final String reportTag = AdsP2pVoteController.class.getSimpleName();
    private LocationHelper mLocationModel;
    private Context context;

    public AdsP2pVoteController(Context context, LocationHelper locationModel) {
        this.context = context;
        this.mLocationModel = locationModel;
    }

    @Override
    public void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("platformId", mLocationModel.getPlatformId());
        params.put("customerId", mLocationModel.getClient());
        params.put("platformUserId", mLocationModel.getPlatformUserId());
        params.put("q", "android");
        // Besides the platform and user ids, the client from LocationHelper is sent as customerId.
        Request request = HttpRequest.get("https://liveapi.example/api/v1/adsTags/p2p", params);
        // Up to three retries, the same as AdsController.
        request.setRetryCount(3);
        request.needReport(LiveOsManager.sLivePlatform.getReport());
        loadData(request, new IRequestHandler.RequestHandlerAdapter() {
            @Override
            public void requestFinish(Request request, IResponse response) {
                if (response.isSuccess()) {
                    // Saving happens only while the stored difference is 0. Any other value
                    // returns here, so once a nonzero difference is kept, later responses leave it
                    // alone.
                    long diffTime = PreferenceDateUtil.getDiffTime(context);
                    if (diffTime != 0) {
                        return;
                    }
                    PreferenceDateUtil.saveDiffTime(context, response.getHeaders());
                }
            }
        });
    }
}
