/*
 * Turns an operation-token response into an anchor-point overlay. AnchorDot receives the token
 * text in loadSuccess, saves it, then sends a GET with pn, ps, type and token values through the
 * inherited loadData. On a successful response the body is read in the callback and parsed on the
 * UI thread, where a presenter is built, given the parsed bean and asked to add its view.
 * loadSuccess must run first, because the token field feeds both the request and the bean.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorBean;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLiveListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.AnchorPresenter;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseAnchorUtil;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseOperationTokenUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUtils;
import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.IResponse;
import cn.com.norvarex.common.http.base.Request;
import cn.com.norvarex.common.interf.LoadSuccessListener;
import cn.com.norvarex.common.report.Report;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.HashMap;
import java.util.Map;

public class LoadOperationCompat {
    /**
     * Sent as the ps value, next to a pn of "0", in every anchor request.
     */
    private static final String sPS_TYPE = "999";
    private static final String reportTag = LoadOperationCompat.class.getSimpleName();

    public static class AnchorDot extends BaseLoadController implements LoadSuccessListener<String> {
        /**
         * Stays null until loadSuccess runs. It is reused as the request token and stamped onto
         * the parsed bean.
         */
        private String operationTokenStr;
        private INorvarexLiveListener norvarexLivelistener;
        private Context context;

        public AnchorDot(INorvarexLiveListener listener, Context context) {
            this.norvarexLivelistener = listener;
            this.context = context;
        }

        /**
         * 获取到主播操作令牌数据
         *
         * @param response
         */
        @Override
        public void loadSuccess(String response) {
            operationTokenStr = new ParseOperationTokenUtil().parseData(response).getToken();
            NorvarexLog.i("--主播操作令牌token==" + operationTokenStr);
            // The token is saved to preferences first, and then used right away. So each token
            // response triggers exactly one anchor request.
            PreferenceUtils.saveToken(context,operationTokenStr);           // 获取主播token后保存
            getAnchorData();
        }


        private void getAnchorData() {
            Map<String, String> mHeadMaps = new HashMap<String, String>();
            mHeadMaps.put("pn", "0");
            mHeadMaps.put("ps", sPS_TYPE);
            mHeadMaps.put("type", "all");          // type 写死 all
            mHeadMaps.put("token", operationTokenStr);
            final Request request = HttpRequest.get("http://liveapi.example/api/v1/ball", mHeadMaps);
            request.setRetryCount(3);
            loadData(request, new IRequestHandler.RequestHandlerAdapter() {
                @Override
                public void requestFinish(Request request, IResponse response) {
                    // An unsuccessful response is logged and reported as a warning, then returns
                    // without touching the UI.
                    if (response.isSuccess() == false) {
                        NorvarexLog.i("---主播打点请求失败---");
                        LiveOsManager.sLivePlatform.getReport().report(Report.ReportLevel.w, reportTag, "get balls error");
                        return;
                    }

                    try {
                        // The body goes into a final local so the Runnable can capture it. Parsing
                        // and view work then run on the UI thread.
                        final String json = response.getString();
                        NorvarexUIUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                parseData(json);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        LiveOsManager.sLivePlatform.getReport().report(Report.ReportLevel.w, reportTag, e.getMessage());
                    }

                }

                @Override
                public void requestError(Request request, Exception e) {
                    // Transport errors are only logged here. Unlike the failure paths above, they
                    // are not reported.
                    e.printStackTrace();
                    NorvarexLog.i("---主播打点json 请求失败==");
                }

            });
        }

        private void parseData(String json) {
            AnchorBean anchorBean = new ParseAnchorUtil().parseData(json);
            // A null or empty bean shows nothing and builds no presenter.
            if (anchorBean == null || anchorBean.isEmpty()) {
                return;
            }
            anchorBean.setToken(operationTokenStr);
            AnchorPresenter presenter = new AnchorPresenter(context, norvarexLivelistener);
            // The presenter is configured, then bound to data, then its view is added, in that
            // order.
            presenter.setVerticalFullScreen(true);
            presenter.bindData(anchorBean);
            presenter.addView();
        }
    }
}
