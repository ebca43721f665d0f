/*
 * Signs a user in through two chained HTTP calls. The first call sends the location helper's
 * secret and platform id to fetch a token. The second call posts that token with the platform id
 * to the sign-in endpoint. A successful, non-empty sign-in response is passed as raw JSON to every
 * registered listener. The location helper is read by both steps.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import android.content.Context;
import android.text.TextUtils;

import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLiveListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseLoginToken;
import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.IResponse;
import cn.com.norvarex.common.http.base.Request;
import cn.com.norvarex.common.interf.IPostData;
import cn.com.norvarex.common.interf.LoadSuccessListener;
import cn.com.norvarex.common.report.Report;
import cn.com.norvarex.common.utils.NorvarexLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TokenController extends BaseLoadController {

    private LocationHelper mLocationModel;
    /**
     * Receives the raw sign-in JSON. Only the constructor adds to it, and it adds one entry.
     */
    private List<LoadSuccessListener> listeners = new ArrayList<>();

    public TokenController(Context context, INorvarexLiveListener iNorvarexLiveListener, LocationHelper locationModel) {
        listeners.add(new LoadOperationCompat.AnchorDot(iNorvarexLiveListener, context));
        this.mLocationModel = locationModel;
    }

    @Override
    public void loadData() {
        String secret = mLocationModel.getSecret();
        // With no secret, no request is made and the listeners are never notified.
        if (TextUtils.isEmpty(secret)) return;
        // The id is concatenated into the URL path unchecked.
        String userId = mLocationModel.getPlatformUserId();
        Map<String, String> map = new HashMap<>();
        map.put("secret", secret);
        map.put("platformId", mLocationModel.getPlatformId());
        HttpRequest request = HttpRequest.get("https://live.example/api/users/" + userId + "/token", map);
        // Only the token fetch gets three retries. The sign-in request keeps the default.
        request.setRetryCount(3);
        loadData(request, new IRequestHandler.RequestHandlerAdapter() {
            @Override
            public void requestFinish(Request request, IResponse response) {
                // On failure, a warning is reported and the chain stops before sign-in.
                if (!response.isSuccess()) {
                    LiveOsManager.sLivePlatform.getReport().report(Report.ReportLevel.w, reportTag, "post token error ");
                    return;
                }
                String mTokenJson = response.getString();
                // The parsed token is posted as is, with no empty check.
                String token = new ParseLoginToken(mTokenJson).getToken();

                NorvarexLog.i("--主播登录所需的token已获取");
                // Sign-in starts only from this success callback, so it always follows a fetched
                // token.
                new LoadOpertaionToken().postData(token);
            }
        });
    }

    /**
     * Non-static, so it uses the outer instance's helper and listener list.
     */
    private class LoadOpertaionToken implements IPostData<String> {
        @Override
        public void postData(String token) {
            StringBuilder builder = new StringBuilder();//登录接口
            builder.append("https://liveapi.example/api/v1/").append("signin");
            HashMap<String, String> map = new HashMap<>();
            map.put("platformId", mLocationModel.getPlatformId());
            map.put("token", token);
            HttpRequest request = HttpRequest.post(builder.toString(), map);
            loadData(request, new IRequestHandler.RequestHandlerAdapter() {
                @Override
                public void requestFinish(Request request, IResponse response) {
                    // Unlike the token step, a failure or empty body here is dropped without a
                    // report.
                    if (!response.isSuccess()) return;
                    String responseJson = response.getString();
                    if (TextUtils.isEmpty(responseJson)) return;
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).loadSuccess(responseJson);
                    }
                }
            });
        }
    }
}
