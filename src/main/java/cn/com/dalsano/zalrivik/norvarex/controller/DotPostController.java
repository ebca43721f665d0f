/*
 * Posts one ball's id, position, size and screen type to the tags endpoint, with the ball's token
 * as a query parameter, and only logs the outcome. Requests go through the iRequestConnect field
 * created here, not through the inherited loadData. Success and failure are written to
 * NorvarexLog; no callback is made.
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
 * 主播打点
 */
public class DotPostController extends BaseLoadController implements IPostData<BallBean> {

    private String postUrl;
    private DotListener dotListener;
    /**
     * A separate connection from the one built in the BaseLoadController constructor.
     */
    private IRequestConnect iRequestConnect = RequestFactory.initConnect(RequestFactory.HttpPlugin.OK_HTTP, LiveOsManager.sLivePlatform);

    @Override
    public void postData(BallBean ballBean) {
        // A null ball is ignored and no request is sent.
        if (ballBean == null) {
            return;
        }
        // A raw map, so each getter's value is stored as it comes back, whatever its type.
        Map params = new HashMap<>();
        params.put("ball", ballBean.getBallId());///请求参数，下面的参数也是请求参数
        params.put("x", ballBean.getX());
        params.put("y", ballBean.getY());
        params.put("width", ballBean.getWidth());
        params.put("height", ballBean.getHeight());
        params.put("screenType", ballBean.getScreenType());
        // The ball id goes in the body only, while DotResumeController also puts it in the path.
        postUrl = "https://liveapi.example/api/v1/tags/" +
                "?token=" + ballBean.getToken();//请求链接，token 网络请求的token
        HttpRequest request = HttpRequest.post(postUrl, params);
        ///执行post请求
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

    public void setDotListener(DotListener dotListener) {
        this.dotListener = dotListener;
    }

    public interface DotListener {
        void dotSuccess(String ids);
    }
}
