/*
 * Posts one ball's position, size and screen type to that ball's resume endpoint, with the ball's
 * token as a query parameter, and only logs the outcome. It does not extend BaseLoadController; it
 * uses its own connection, created when the field is initialised, and offers no way to cancel.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import cn.com.dalsano.zalrivik.norvarex.domain.BallBean;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.http.RequestFactory;
import cn.com.norvarex.common.http.base.IRequestConnect;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.IResponse;
import cn.com.norvarex.common.http.base.Request;
import cn.com.norvarex.common.interf.IPostData;
import cn.com.norvarex.common.utils.NorvarexLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 主播打点重启
 */
public class DotResumeController implements IPostData<BallBean> {
    private IRequestConnect iRequestConnect = RequestFactory.initConnect(RequestFactory.HttpPlugin.OK_HTTP, LiveOsManager.sLivePlatform);

    @Override
    public void postData(BallBean ballBean) {
        // A null ballBean throws NullPointerException here, before any request is built.
        String ballId =ballBean.getBallId();
        String token = ballBean.getToken();///网络请求的token
        Map params = new HashMap<>();///请求参数
        params.put("ball", ballBean.getBallId());///请求参数，下面的参数也是请求参数
        params.put("x", ballBean.getX());
        params.put("y", ballBean.getY());
        params.put("width", ballBean.getWidth());
        params.put("height", ballBean.getHeight());
        params.put("screenType", ballBean.getScreenType());
        // The ball id appears in both the path and the body. For example, ball 12 with token t
        // posts to tags/12/resume?token=t.
        String url = "https://liveapi.example/api/v1/tags/" + ballId + "/resume" +
                "?token=" + token;///拼装url
        HttpRequest request = HttpRequest.post(url, params);///创建请求
        //执行post请求
        iRequestConnect.connect(request, new IRequestHandler.RequestHandlerAdapter() {
            @Override
            public void requestFinish(Request request, IResponse response) {
                NorvarexLog.i("主播打点成功response" + response.getString());
            }

            @Override
            public void requestError(Request request, Exception e) {
                e.printStackTrace();
                NorvarexLog.i("主播打点成功失败" +e.getMessage());
            }
        });
    }
}
