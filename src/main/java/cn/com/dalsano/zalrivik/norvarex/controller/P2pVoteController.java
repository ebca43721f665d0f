/*
 * Sends a GET request with the user id and customer id taken from the location helper, retrying up
 * to three times. A successful response is used only for its headers, which can store the
 * difference between server and local time; the body is not read.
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
import cn.com.norvarex.common.report.Report;

import java.util.HashMap;
import java.util.Map;

public class P2pVoteController extends BaseLoadController {
    private static String reportTag = P2pVoteController.class.getSimpleName();
    private LocationHelper mLocationModel;
    private Context context;

    public P2pVoteController(Context context, LocationHelper locationModel) {
        this.context = context;
        this.mLocationModel = locationModel;
    }

    @Override
    public void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", mLocationModel.getUserId());
        map.put("customerId", mLocationModel.getClient());
        Request request = HttpRequest.get("http://liveapi.example/api/v1/tags/p2p", map);
        request.setRetryCount(3);
        loadData(request, new IRequestHandler.RequestHandlerAdapter() {
            @Override
            public void requestFinish(Request request, IResponse response) {
                // On failure a warning is reported and no time difference is stored.
                if (!response.isSuccess()) {
                    LiveOsManager.sLivePlatform.getReport().report(Report.ReportLevel.w, reportTag, "get p2pvote error ");
                    return;
                }
                try {
                    long diffTime = PreferenceDateUtil.getDiffTime(context);
                    // A stored value of zero is treated as not yet saved, so the difference is
                    // written from the headers once and later responses leave it alone; a real
                    // difference of exactly zero is saved again on each success.
                    if (diffTime == 0) {
                        PreferenceDateUtil.saveDiffTime(context, response.getHeaders());
                    }
                } catch (Exception e) {
                    LiveOsManager.sLivePlatform.getReport().report(reportTag, e);
                }
            }
        });
    }
}
